package com.klg.jclass.chart3d.data;

import com.klg.jclass.chart3d.Chart3dDataModel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads grid data from a text file laid out as the bean writes its data string: the first line
 * is the x grid, the second the y grid (either may be the word null), and each further line one
 * row of z values (one row per x value), values separated by commas or blanks. Lines starting
 * with # are skipped.
 */
public class JCFile3dDataSource {

	/**
	 * Returns the file's grid, or an empty grid source (which data views refuse as data) when
	 * the file cannot be read or holds too few lines.
	 */
	public static Chart3dDataModel createDataSourceFromFile(String fileName) {
		ArrayList lines = new ArrayList();
		try {
			// FileReader reads with the platform's default encoding.
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					lines.add(line);
				}
			}
			finally {
				// Closed in finally, so a read error does not leave the file open.
				in.close();
			}
		}
		catch (IOException e) {
			// A read error is only printed; the caller gets an empty source instead of an
			// exception.
			System.out.println("JCFile3dDataSource: cannot read " + fileName + ": " + e.getMessage());
			return new JCDefault3dGridDataSource();
		}
		// Needs both grid lines and at least one z row.
		if (lines.size() < 3)
			return new JCDefault3dGridDataSource();
		double[] xGrid = parse((String) lines.get(0));
		double[] yGrid = parse((String) lines.get(1));
		// One z row per remaining line, e.g. 5 lines give 3 rows. Row lengths are not checked
		// against each other or the grids.
		double[][] zValues = new double[lines.size() - 2][];
		for (int i = 0; i < zValues.length; i++)
			zValues[i] = parse((String) lines.get(i + 2));
		return new JCDefault3dGridDataSource(fileName, xGrid, yGrid, zValues);
	}

	private static double[] parse(String line) {
		// A line containing "null" anywhere, z rows included, reads as null.
		if (line.indexOf("null") >= 0)
			return null;
		StringTokenizer st = new StringTokenizer(line, ", \t");
		double[] values = new double[st.countTokens()];
		for (int i = 0; i < values.length; i++)
			values[i] = Double.parseDouble(st.nextToken());
		return values;
	}
}
