# Reports the activation state of each node for the upgrade:
# <activationinfo><node name="NODE" state="STATE"/>...</activationinfo>.
# The states are read from the file activation.states in the folder this script runs in (the
# activation manager's), a line per node: the node's name, then its state. Without the file
# no node is reported.
use strict;
use warnings;
print "<activationinfo>\n";
if (open(my $fh, "<", "activation.states")) {
    print map { /^\s*(\S+)\s+(.*?)\s*$/ ? "<node name=\"$1\" state=\"$2\"/>\n" : "" } <$fh>;
}
print "</activationinfo>\n";
