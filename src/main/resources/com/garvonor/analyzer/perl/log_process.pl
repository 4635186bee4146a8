# Packs the logs chosen in the analyzer's Filter Logs into /tmp/.centeraviewer/NAME/NAME.tar.gz
# in a child process and reports <success value="YES"/>, <child_id value="PID"/> (the analyzer
# downloads the archive once that process is gone) and <download_dir value="NAME"/>, or
# <failure_reason value="..."/>.
# The caller puts in front of this script:
#   our (@log_list) = ("NAME", ...);     the logs, relative to $LOGFILE_LOCATION
#   our ($pre_process) = "YES" or "NO";  YES: gzip compressed logs are packed uncompressed
#   our ($LOGFILE_LOCATION) = "DIR";
use strict;
use warnings;
use Sys::Hostname;

sub Fail {
    print "<failure_reason value=\"$_[0]\"/>\n";
    exit(0);
}

my @missing = grep { !-f "$LOGFILE_LOCATION/$_" || !-r _ } @log_list;
Fail("cannot read $LOGFILE_LOCATION/$missing[0]") if (@missing);
my $name = "logs_" . ($ENV{NODE_NAME} || hostname()) . "_$$";
my $dir = "/tmp/.centeraviewer/$name";
system("mkdir", "-p", "$dir/$name") == 0 or Fail("cannot create $dir");
my $pid = fork();
Fail("cannot start the packing process: $!") unless (defined($pid));
if ($pid == 0) {
    open(STDIN, "<", "/dev/null");
    open(STDOUT, ">", "/dev/null");
    open(STDERR, ">", "/dev/null");
    foreach my $log (@log_list) {
        my $target = "$dir/$name/$log";
        system("mkdir", "-p", substr($target, 0, rindex($target, "/")));
        if ($pre_process eq "YES" && $log =~ /\.gz$/) {
            $target =~ s/\.gz$//;
            system("sh", "-c", 'gunzip -c "$1" > "$2"', "sh", "$LOGFILE_LOCATION/$log", $target);
        } else {
            system("cp", "$LOGFILE_LOCATION/$log", $target);
        }
    }
    system("tar", "czf", "$dir/$name.tar.gz", "-C", $dir, $name);
    system("rm", "-rf", "$dir/$name");
    exit(0);
}
print "<success value=\"YES\"/>\n<child_id value=\"$pid\"/>\n<download_dir value=\"$name\"/>\n";
