/*
 * Declares parsing of a response string into an object of a given Class or Type.
 */
package com.brilevio.entitys.base;

import java.lang.reflect.Type;

public interface ResponseWrapper {
	<T> T parse(String response, Class<T> classOfT);
	<T> T parse(String response, Type type);

}
