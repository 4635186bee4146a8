# Fetches an upgrade image for the analyzer's upgrade: connects back to the analyzer at
# $ipaddress:$ipport, reads the image until the analyzer closes the connection and stores it as
# /tmp/.centeraviewer/$filename, where the install command of the upgrade reads it.
# The caller puts "my ($filename) = ...; my ($ipaddress) = ...; my ($ipport) = ...;" in front.
use strict;
use warnings;
use IO::Socket::INET;
my $file = "/tmp/.centeraviewer/$filename";
mkdir("/tmp/.centeraviewer");
my $socket = IO::Socket::INET->new(PeerAddr => $ipaddress, PeerPort => $ipport, Proto => "tcp")
    or die "cannot connect to $ipaddress:$ipport: $!\n";
open(my $out, ">", $file) or die "cannot write $file: $!\n";
binmode($socket);
binmode($out);
my ($buffer, $size) = ("", 0);
while (my $read = sysread($socket, $buffer, 65536)) {
    print $out $buffer;
    $size += $read;
}
close($out);
close($socket);
print "$file: $size bytes\n";
