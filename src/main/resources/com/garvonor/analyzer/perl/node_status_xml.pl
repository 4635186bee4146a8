# Reports the state of this node for the diagnostics console:
# <disk name="/dev/X" status="online|offline"/> per disk, <nic name="ethN" state="UP|DOWN"/> per
# ethernet interface, the reasons for anything not working and the resulting <status color="g|y"/>
# (g: all well, y: something to look at).
use strict;
use warnings;
my @reasons;
if (opendir(my $dir, "/sys/block")) {
    foreach my $name (sort grep { !/^\./ } readdir($dir)) {
        next unless (-e "/sys/block/$name/device");
        my $state = "running";
        if (open(my $fh, "<", "/sys/block/$name/device/state")) {
            chomp($state = <$fh>);
            close($fh);
        }
        my $status = ($state eq "running" || $state eq "live") ? "online" : "offline";
        push(@reasons, "disk $name is $state") if ($status ne "online");
        print "<disk name=\"/dev/$name\" status=\"$status\"/>\n";
    }
    closedir($dir);
}
if (opendir(my $dir, "/sys/class/net")) {
    foreach my $name (sort grep { /^eth\d+$/ } readdir($dir)) {
        my $state = "DOWN";
        if (open(my $fh, "<", "/sys/class/net/$name/operstate")) {
            chomp($state = uc(<$fh>));
            close($fh);
        }
        $state = "UP" if ($state eq "UNKNOWN");
        push(@reasons, "interface $name is $state") if ($state ne "UP");
        print "<nic name=\"$name\" state=\"$state\"/>\n";
    }
    closedir($dir);
}
foreach my $reason (@reasons) {
    print "<reason text=\"$reason\"/>\n";
}
print "<status color=\"" . (@reasons ? "y" : "g") . "\"/>\n";
