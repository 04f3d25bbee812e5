/*
 * Base for all request bodies. It serializes itself with a Jackson mapper supplied by the caller
 * and leaves out properties whose value is null.
 */
package org.pribeno.juiker.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class Request {
	public String toJsonString(ObjectMapper objectMapper) {
		String result = "";
		try {
			result = objectMapper.writeValueAsString(this);
		} catch (IOException e) {
			// On failure the stack trace is printed and the empty string is returned instead of an
			// exception.
			e.printStackTrace();
		}
		return result;
	}
}
