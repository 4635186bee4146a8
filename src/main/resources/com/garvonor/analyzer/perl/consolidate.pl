# Gathers the lines of the last $period hours from this node's logs for the analyzer's
# Consolidated Logging: the FilePool logs in /home/filepool/FP/Logfiles (type fp) and the system
# log /var/log/messages (type os). Lines start with "YYYY.MM.DD HH:MM:SS" (also "-" or "/" and
# "T") or with the syslog "Mon DD HH:MM:SS". With events given, a type's lines are kept only when
# they match one of its patterns. The lines, oldest first, go to a file as
# "YYYY.MM.DD HH:MM:SS<TAB>type<TAB>message" and the path of that file is printed (nothing when
# there are no lines). The caller may put in front of this script:
#   my (%events) = ('fp' => ['PATTERN', ...], 'os' => ['PATTERN', ...]);  Perl patterns
#   my ($period) = 4;
use warnings;
use POSIX qw(strftime);
use Time::Local;

my %logs = ('fp' => [grep { !/\.gz$/ } glob("/home/filepool/FP/Logfiles/*")], 'os' => ["/var/log/messages"]);
my %months = (Jan => 0, Feb => 1, Mar => 2, Apr => 3, May => 4, Jun => 5, Jul => 6, Aug => 7, Sep => 8, Oct => 9, Nov => 10, Dec => 11);
my $now = time();
my $since = $now - (defined($period) ? $period : 4) * 3600;
my $year = (localtime($now))[5] + 1900;
my @lines;
foreach my $type (sort keys %logs) {
    my @patterns = @{$events{$type} || []};
    next if (%events && !@patterns);
    foreach my $file (@{$logs{$type}}) {
        open(my $fh, "<", $file) or next;
        while (my $line = <$fh>) {
            chomp($line);
            my ($time, $message);
            if ($line =~ /^(\d{4})[.\/-](\d\d)[.\/-](\d\d)[ T](\d\d):(\d\d):(\d\d)\S*\s+(.*)$/) {
                $time = timelocal($6, $5, $4, $3, $2 - 1, $1);
                $message = $7;
            } elsif ($line =~ /^(\w{3}) +(\d+) (\d\d):(\d\d):(\d\d) +(.*)$/ && exists($months{$1})) {
                $time = timelocal($5, $4, $3, $2, $months{$1}, $year);
                $time = timelocal($5, $4, $3, $2, $months{$1}, $year - 1) if ($time > $now + 86400);
                $message = $6;
            }
            next unless (defined($time) && $time >= $since && $message =~ /\S/);
            next if (@patterns && !grep { $line =~ /$_/ } @patterns);
            $message =~ s/\t/ /g;
            push(@lines, [$time, strftime("%Y.%m.%d %H:%M:%S", localtime($time)) . "\t$type\t$message\n"]);
        }
        close($fh);
    }
}
exit(0) unless (@lines);
my $out = "/tmp/consolidate_$$.txt";
open(my $fh, ">", $out) or die "cannot write $out: $!\n";
print $fh map { $_->[1] } sort { $a->[0] <=> $b->[0] } @lines;
close($fh);
print $out;
