# Lists the block devices of this node for the analyzer's device list:
# one <device name="..." type="..." state="..."/> per device under /sys/block.
# The caller puts "my @args=qw(oscommand=fpgetdevices);" in front of this script.
use warnings;
my $command = "fpgetdevices";
foreach my $arg (@args) {
    $command = $1 if ($arg =~ /^oscommand=(.*)$/);
}
if ($command eq "fpgetdevices") {
    opendir(my $dir, "/sys/block") or die "cannot read /sys/block: $!\n";
    foreach my $name (sort grep { !/^\./ } readdir($dir)) {
        my $type = (-e "/sys/block/$name/device") ? "disk" : "virtual";
        $type = "cdrom" if ($name =~ /^sr\d/);
        my $state = "running";
        if (open(my $fh, "<", "/sys/block/$name/device/state")) {
            chomp($state = <$fh>);
            close($fh);
        }
        print "<device name=\"$name\" type=\"$type\" state=\"$state\"/>\n";
    }
    closedir($dir);
}
