package com.syvatix.sdk.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The JSON mapper shared by the SDK. Null fields are left out of the JSON it writes and unknown
 * fields are ignored when reading; writeValueAsStringAcceptNull writes null fields too.
 */
public class DataObjectMapper extends ObjectMapper {

    private static volatile DataObjectMapper instance;

    private final ObjectMapper acceptNullMapper;

    private DataObjectMapper() {
        setSerializationInclusion(JsonInclude.Include.NON_NULL);
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        acceptNullMapper = new ObjectMapper();
        acceptNullMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static DataObjectMapper getInstance() {
        if (instance == null) {
            synchronized (DataObjectMapper.class) {
                if (instance == null) {
                    instance = new DataObjectMapper();
                }
            }
        }
        return instance;
    }

    public String writeValueAsStringAcceptNull(Object value) throws JsonProcessingException {
        return acceptNullMapper.writeValueAsString(value);
    }
}
