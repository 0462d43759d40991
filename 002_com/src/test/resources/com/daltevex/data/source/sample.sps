* Makes sample.sav for SPSSDataSource's test: run "pspp sample.sps" (GNU PSPP).
DATA LIST LIST /Region (F1) Name (A8) Sales (F8.2) Day (DATE11).
BEGIN DATA
1 Ann 12.5 02-JAN-2024
2 Bob 7 29-FEB-2024
1 Cy 3.25 .
END DATA.
VALUE LABELS Region 1 'North' 2 'South'.
SAVE OUTFILE='sample.sav' /COMPRESSED.
