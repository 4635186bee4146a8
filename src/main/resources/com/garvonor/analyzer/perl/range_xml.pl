# Reports the cluster's ranges for the analyzer's ranges view:
# <ranges><range start="HEX" end="HEX" status="0|1|2"><node id="OWNER"/></range>...</ranges>
# (status 0 complete, 1 incomplete or in error, 2 empty). The ranges are read from the range
# definition in the range module's XML form, rangeDefinition.xml in the folder this script runs
# in (the principal's), as "DisplayRangeDefinition rangeDefinition.ser -xml rangeDefinition.xml"
# writes it. Without the file no range is reported.
use strict;
use warnings;
my %codes = (Complete => 0, Empty => 2);
my $xml = "";
if (open(my $fh, "<", "rangeDefinition.xml")) {
    local $/;
    $xml = <$fh>;
    close($fh);
}
print "<ranges>\n";
my ($ranges) = ($xml =~ m{<Ranges\b[^>]*>(.*?)</Ranges>}s);
foreach my $range (split(/<Element Type="Range">/, $ranges || "")) {
    next unless ($range =~ m{<Lower[^>]*>(\d+)</Lower><Upper[^>]*>(\d+)</Upper>}s);
    my ($lower, $upper) = ($1, $2);
    my ($owner) = ($range =~ m{<Id[^>]*>([^<]*)</Id>});
    my ($status) = ($range =~ m{<RangeStatus[^>]*>(\w+)</RangeStatus>});
    my $code = (defined($status) && exists($codes{$status})) ? $codes{$status} : 1;
    printf("<range start=\"%X\" end=\"%X\" status=\"%d\">\n", $lower, $upper, $code);
    print "<node id=\"$owner\"/>\n" if (defined($owner));
    print "</range>\n";
}
print "</ranges>\n";
