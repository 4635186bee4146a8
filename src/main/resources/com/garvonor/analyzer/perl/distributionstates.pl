# Reports the distribution state of each node for the upgrade:
# <distributioninfo><node name="NODE" state="STATE"/>...</distributioninfo>.
# The states are read from the file distribution.states in the folder this script runs in (the
# distribution manager's), a line per node: the node's name, then its state. Without the file
# no node is reported.
use strict;
use warnings;
print "<distributioninfo>\n";
if (open(my $fh, "<", "distribution.states")) {
    print map { /^\s*(\S+)\s+(.*?)\s*$/ ? "<node name=\"$1\" state=\"$2\"/>\n" : "" } <$fh>;
}
print "</distributioninfo>\n";
