/*
 * Implements Marshaller by passing every call to a SerializingMarshaller created in the
 * constructor. Marshalling, file I/O, factory and translator access, and sync mode all come from
 * that one inner instance.
 */
package com.garvonor.cluster.range.advancedimpl;

import com.emc.centera.util.ByteArray;
import com.garvonor.marshaller.MarshalHandlerFactory;
import com.garvonor.marshaller.Marshaller;
import com.garvonor.marshaller.MarshallerException;
import com.garvonor.marshaller.SerializingMarshaller;
import com.garvonor.marshaller.TypeTranslator;

import java.io.File;

public class RangeDefinitionMarshaller implements Marshaller{

	/**
	 * The actual underlying proxied marshaller.
	 */
	Marshaller proxiedMarshaller;

	public RangeDefinitionMarshaller() {
		proxiedMarshaller = new SerializingMarshaller();
	}

	public ByteArray marshal(Object object) throws MarshallerException {
		return proxiedMarshaller.marshal(object);
	}

	public Object unmarshal(ByteArray bytes) throws MarshallerException {
		return proxiedMarshaller.unmarshal(bytes);
	}

	public Object marshalAsObject(Object object) throws MarshallerException {
		return proxiedMarshaller.marshalAsObject(object);
	}

	public Object unmarshal(Object object) throws MarshallerException {
		return proxiedMarshaller.unmarshal(object);
	}

	public void marshalToFile(Object object, File file) throws MarshallerException {
		proxiedMarshaller.marshalToFile(object, file);
	}

	public Object unmarshalFromFile(File file) throws MarshallerException {
		return proxiedMarshaller.unmarshalFromFile(file);
	}

	public MarshalHandlerFactory getMarshalHandlerFactory() {
		return proxiedMarshaller.getMarshalHandlerFactory();
	}

	public TypeTranslator getTypeTranslator() {
		return proxiedMarshaller.getTypeTranslator();
	}

	/**
	 * Changes sync mode on the inner marshaller, so it affects all later calls made through this
	 * wrapper.
	 */
	public void setSync(boolean sync) {
		proxiedMarshaller.setSync(sync);
	}

}
