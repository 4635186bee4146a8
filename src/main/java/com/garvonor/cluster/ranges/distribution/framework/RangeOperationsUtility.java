/*
 * Stores and loads one object per element name as a file in a task's private directory, using
 * RangeDefinitionMarshaller in both directions. Marshalling failures are wrapped in a
 * TaskException that names the element and the task. Writing null deletes the file, so a later
 * read of that name returns null.
 */
package com.garvonor.cluster.ranges.distribution.framework;

import com.garvonor.cluster.range.advancedimpl.RangeDefinitionMarshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.task.Task;
import com.garvonor.task.TaskException;

import java.io.File;

public class RangeOperationsUtility {

	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private RangeOperationsUtility() {};
	
	public static void writeToTask(Task task, String elementName, 
		Object object) 
		throws TaskException {
		
		try {
			File file = getFileFromTask(task, elementName);
			
			if (object != null) {
				new RangeDefinitionMarshaller().marshalToFile(object, file);
			} else if (file.exists()) {
				file.delete();
			}
		} catch (MarshallerException e) {
			throw new TaskException(
				e,
				new StringBuffer()
				.append("Could not marshal element: <")
				.append(elementName)				
				.append("> with content: <")
				.append(object)
				.append("> to task: <")
				.append(task)
				.append(">")
				.toString());
		}
	}

	public static Object readFromTask(Task task, String elementName) 
		throws TaskException {
		
		try {
			File file = getFileFromTask(task, elementName);

			// A missing file gives null, the same result as after writing null.
			if (!file.exists()) {
				return null;
			}
			
			return new RangeDefinitionMarshaller().unmarshalFromFile(file);
		} catch (MarshallerException e) {
			throw new TaskException(
				e,
				new StringBuffer()
				.append("Could not unmarshal element: <")
				.append(elementName)				
				.append("> from task: <")
				.append(task)
				.append(">")
				.toString());
		}
	}

	/**
	 * Builds the path as the element name plus ".ser" inside the private directory, so element
	 * "ops" maps to ops.ser there.
	 */
	protected static File getFileFromTask(Task task, String elementName) {
		String fileName = new StringBuffer()
			.append(elementName)
			.append(".ser")
			.toString();
	
		String dirName = task.getTaskData().getPrivateDirectory();
			
		return new File(dirName, fileName);
	}
	
}
