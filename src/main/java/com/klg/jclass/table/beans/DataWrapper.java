package com.klg.jclass.table.beans;

import java.io.Serializable;

/**
 * The DataWrapper is a bean used for specifying initialization parameters for
 * JFCTable.
 */
public class DataWrapper implements Serializable {

	/**
	 * Selects which constructor getJavaInitializationString emits: only fileName when true,
	 * otherwise the counts, labels and cells.
	 */
	public boolean isFile;
	public String fileName = null;

	public int columns, rows;
	public String[] rowLabels = null;
	public String[] columnLabels = null;
	public String[][] cellValues = null;

	/**
	 * Creates a DataWrapper used for initializing the data for a table.
	 * <p>
	 * An initialization string for 5 rows labeled Row n (0 to 4), 5 columns
	 * labeled Col n (0 to 4), and cell values as shown looks like this:
	 * </p>
	 * <pre>
	 * new com.klg.jclass.table.beans.DataWrapper(5, 5,
	 * 		new String[] {&quot;Row: 0&quot;,&quot;Row: 1&quot;,&quot;Row: 2&quot;,&quot;Row: 3&quot;,&quot;Row: 4&quot;},
	 * 		new String[] {&quot;Col: 0&quot;,&quot;Col: 1&quot;,&quot;Col: 2&quot;,&quot;Col:3&quot;,&quot;Col: 4&quot;},
	 * 		new String[][] { { &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot; },
	 * 					{ &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot; }, 
	 * 					{ &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot; },
	 * 					{ &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot; }, 
	 * 					{ &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot;, &quot;Cell&quot; } })
	 * </pre>
	 * 
	 * @param rows
	 *            The number of rows.
	 * @param columns
	 *            The number of columns.
	 * @param rowLabels
	 *            An array of rowLabels
	 * @param columnLabels
	 *            An array of columnLabels
	 * @param cellValues
	 *            A two-dimensional array of Strings for cell values.
	 */
	public DataWrapper(int rows, int columns, String[] rowLabels, String[] columnLabels, String[][] cellValues) {
		this.isFile = false;
		this.columns = columns;
		this.rows = rows;
		this.rowLabels = rowLabels;
		this.columnLabels = columnLabels;
		this.cellValues = cellValues;
	}

	/**
	 * Creates a DataWrapper used for initializing the data for a table from a
	 * file.
	 * 
	 * @param fileName
	 *            The name of the file containing the data.
	 */
	public DataWrapper(String fileName) {
		this.isFile = true;
		this.fileName = fileName;
	}

	/**
	 * Returns a Generic description string for the data.
	 * 
	 * @return a Generic description string for the data.
	 */
	public String toString() {
		return "...";
	}

	/**
	 * Generates a Java Initialization String for this DataWrapper.
	 * 
	 * @return A Java initialization string.
	 */
	public String getJavaInitializationString() {
		// The output is Java source that calls this class's own constructors, so argument order
		// must follow them: rows before columns, then row labels, column labels and cells. A null
		// label or cell array throws here.
		return "new " + getClass().getName() + "(" + (isFile ? makeFileName() : rows + "," + columns + ",\n\t\t"
				+ "new String[] {" + makeArrayString(rowLabels) + "},\n\t\t" + "new String[] {"
				+ makeArrayString(columnLabels) + "},\n\t\t" + "new String[][] {\n\t\t\t" + makeArrayString(cellValues)
				+ "}") + ")";
	}

	protected String makeFileName() {
		String result = fileName;
		System.out.println(result);
		// Backslashes become forward slashes so a path like C:\data\t.txt is not read as escape
		// sequences once placed inside a Java string literal.
		String result2 = result.replace('\\', '/');
		System.out.println(result2);
		return "\"" + result2 + "\"";
	}

	protected String makeArrayString(String[] arrayIn) {
		String result = "";
		for (int i = 0; i < arrayIn.length; i++) {
			// Values are wrapped in quotes but not escaped, so a value holding a quote or
			// backslash yields invalid source. A null element prints as the text "null" in quotes.
			result += "\"" + arrayIn[i] + "\"" + (i < arrayIn.length - 1 ? "," : "");
		}
		return result;
	}

	protected String makeArrayString(String[][] arrayIn) {
		String result = "";
		for (int i = 0; i < arrayIn.length; i++) {
			// Each row becomes a brace-wrapped list, and rows after the first start on a new
			// indented line. For two rows of two cells: {"a","b"},\n\t\t\t{"c","d"}.
			result += "{" + makeArrayString(arrayIn[i]) + "}" + (i < arrayIn.length - 1 ? ",\n\t\t\t" : "");
		}
		return result;
	}
}
