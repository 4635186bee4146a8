package com.klg.jclass.cell.validate;

import java.util.EventObject;

/**
 *	The JCValidateEvent used by validate events.  An event occurs
 *	whenever data needs validation.
 */
public class JCValidateEvent extends EventObject {

    /**
     * Value before the change, kept apart from value so listeners can compare the two.
     */
    protected Object		old_value;
    protected Object		value;
    protected int		position;
    protected boolean		beep;
    protected boolean		valid;

    /**
     *	Constructs a JCValidateEvent object.
     *	@param source the Object that generated this event.
     */
    public JCValidateEvent(Object source) {
	super(source);
    }

    /**
     *	Constructs a JCValidateEvent object with config information.
     *	@param source the Object that generated this event.
     *	@param old_value the <b>old</b> value of the data
     *	@param value the <b>new</b> value of the data
     *	@param valid tells validation framework whether data is valid
     */
    public JCValidateEvent(Object source, Object old_value,
	    Object value, boolean valid) {
	this(source);

	this.old_value = old_value;
	this.value = value;
	// The four-argument form never beeps; only the five-argument constructor or setBeep turns it
	// on.
	beep = false;
	this.valid = valid;
    }

    /**
     *	Constructs a JCValidateEvent object with config information.
     *	@param source the Object that generated this event.
     *	@param old_value the <b>old</b> value of the data
     *	@param value the <b>new</b> value of the data
     *	@param valid tells validation framework whether data is valid
     *	@param beep signifies whether to beep on invalid data.
     */
    public JCValidateEvent(Object source, Object old_value, Object value,
	    boolean valid, boolean beep) {
	// Chained so the fields are set first and beep is then overwritten by the argument.
	this(source, old_value, value, valid);

	this.beep = beep;
    }

    /**
     *	Returns whether to beep on invalid data.
     */
    public boolean getBeep() {
	return beep;
    }

    /**
     *	Set whether to beep.
     */
    public void setBeep(boolean beep) {
	this.beep = beep;
    }

    /**
     *	Gets the new value to be validated.
     *	@return Returns the new value.
     */
    public Object getValue() {
	return value;
    }

    /**
     *	Sets the new value.
     */
    public void setValue(Object value) {
	// Listeners may replace the value being validated, so later readers of the event see the new
	// object.
	this.value = value;
    }

    /**
     *	Returns the old value to compare.
     *	@return Returns the old value.
     */
    public Object getOldValue() {
	return old_value;
    }

    /**
     *	Returns is the new value is valid.
     */
    public boolean isValid() {
	return valid;
    }

    /**
     *	Set is the new value is valid.
     */
    public void setValid(boolean valid) {
	// Listeners report their verdict here; it replaces the flag passed to the constructor.
	this.valid = valid;
    }
}
