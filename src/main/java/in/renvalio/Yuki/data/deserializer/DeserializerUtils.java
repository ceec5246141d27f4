/*
 * Builds one shared Jackson ObjectMapper when the class loads. It skips JSON properties that the
 * target class does not declare instead of failing on them.
 */
package in.renvalio.Yuki.data.deserializer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

public class DeserializerUtils {
    public static final ObjectMapper DEFAULT_OBJECT_MAPPER;

    static {
        // No deserializers are added to this module before it is registered.
        SimpleModule deserializerModule =
                new SimpleModule("PolymorphicAnimalDeserializerModule");
        DEFAULT_OBJECT_MAPPER = new ObjectMapper();
        DEFAULT_OBJECT_MAPPER
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                           false);
        DEFAULT_OBJECT_MAPPER.registerModule(deserializerModule);
    }


}
