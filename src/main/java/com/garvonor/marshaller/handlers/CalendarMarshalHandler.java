/*
 * Writes each of seven calendar fields that is set (year, month, day of month, hour of day,
 * minute, second, millisecond) as a child container holding its decimal string. Unmarshal rebuilds
 * a GregorianCalendar and sets only the fields whose children are present. Month follows
 * Calendar's zero-based numbering, so "3" stands for April.
 */
package com.garvonor.marshaller.handlers;

import com.garvonor.marshaller.MarshalController;
import com.garvonor.marshaller.MarshalHandler;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.ReadableDataContainer;
import com.garvonor.marshaller.WritableDataContainer;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Marshaller that marshalls and unmarshalls GregorianCalendar instances.
 */
public class CalendarMarshalHandler implements MarshalHandler {

    static final String YEAR = "Year";

    static final String MONTH = "Month";

    static final String DAY_OF_MONTH = "DayOfMonth";

    static final String DAY_OF_YEAR = "DayOfYear";

    static final String DAY_OF_WEEK = "DayOfWeek";

    static final String DAY_OF_IN_MONTH = "DayOfWeekInMonth";

    static final String HOUR = "Hour";

    static final String HOUR_OF_DAY = "HourOfDay";

    static final String MINUTE = "Minute";

    static final String SECOND = "Seconds";

    static final String MILLISECOND = "MilliSeconds";

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#unmarshal(java.lang.Class, com.garvonor.marshaller.ReadableDataContainer, com.garvonor.marshaller.MarshalController)
     */
    public Object unmarshal(Class objClass, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
    	Calendar cal = new GregorianCalendar();
        // Clearing drops the current time that the constructor fills in, so fields missing from
        // the data stay unset instead of taking today's values.
        cal.clear();
       
		// Fields are set in this order on the cleared calendar, and the calendar computes its time
		// only when it is next read.
		setField(cal, Calendar.YEAR, YEAR, dataContainer, controller);
		setField(cal, Calendar.MONTH, MONTH, dataContainer, controller);
		setField(cal, Calendar.DAY_OF_MONTH, DAY_OF_MONTH, dataContainer, controller);
		setField(cal, Calendar.HOUR_OF_DAY, HOUR_OF_DAY, dataContainer, controller);
		setField(cal, Calendar.MINUTE, MINUTE, dataContainer, controller);
		setField(cal, Calendar.SECOND, SECOND, dataContainer, controller);
		setField(cal, Calendar.MILLISECOND, MILLISECOND, dataContainer, controller);

        return cal;
    }

    /**
     * A missing child or a null unmarshalled value leaves the field untouched. Otherwise the value
     * must be a String holding an int: a non-numeric string throws NumberFormatException, and a
     * non-String value throws ClassCastException.
     */
    private static void setField(Calendar cal, int field, String name, ReadableDataContainer dataContainer, MarshalController controller) throws MarshallerException {
        ReadableDataContainer fieldContainer = dataContainer.getDataContainer(name);
        if (fieldContainer == null) {
            return;
        }
        Object value = controller.unmarshal(fieldContainer);
        if (value != null) {
            cal.set(field, Integer.parseInt((String) value));
        }
    }

    /* (non-Javadoc)
     * @see com.garvonor.marshaller.MarshalHandler#marshal(java.lang.Object, com.garvonor.marshaller.MarshalController, com.garvonor.marshaller.WritableDataContainer)
     */
    public void marshal(Object object, MarshalController controller, WritableDataContainer dataContainer) throws MarshallerException {
        if (object != null) {
            Calendar calendar = (Calendar) object;
    		// The clone snapshots which fields are set before any get call; get on the original
    		// computes every field, which would make later isSet checks on it always true.
    		Calendar issetcalendar = (Calendar)calendar.clone();
    		// A cleared calendar with only HOUR_OF_DAY 9 and MINUTE 30 set writes two children,
    		// HourOfDay "9" and Minute "30". A calendar built from the current time reports all
    		// fields set, so all seven are written.
    		if(issetcalendar.isSet(Calendar.YEAR))
            dataContainer.put(controller.marshal(YEAR, String.valueOf(calendar.get(Calendar.YEAR)), null));
            if (issetcalendar.isSet(Calendar.MONTH))
            dataContainer.put(controller.marshal(MONTH, String.valueOf(calendar.get(Calendar.MONTH)), null));
            if (issetcalendar.isSet(Calendar.DAY_OF_MONTH))
            dataContainer.put(controller.marshal(DAY_OF_MONTH, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), null));
            if (issetcalendar.isSet(Calendar.HOUR_OF_DAY))
            dataContainer.put(controller.marshal(HOUR_OF_DAY, String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), null));
            if (issetcalendar.isSet(Calendar.MINUTE))
            dataContainer.put(controller.marshal(MINUTE, String.valueOf(calendar.get(Calendar.MINUTE)), null));
            if (issetcalendar.isSet(Calendar.SECOND))
            dataContainer.put(controller.marshal(SECOND, String.valueOf(calendar.get(Calendar.SECOND)), null));
            if (issetcalendar.isSet(Calendar.MILLISECOND))
            dataContainer.put(controller.marshal(MILLISECOND, String.valueOf(calendar.get(Calendar.MILLISECOND)), null));

            
        }
    }
}
