package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.deserializer.DeserializerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * JSON through the app's shared object mapper. A value that can't be read or written gives null.
 */
public class JSONUtil {
    public static String toJSON(Object object) {
        try {
            return DeserializerUtils.DEFAULT_OBJECT_MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T toObject(InputStream in, Type type) {
        try {
            return DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(in,
                    DeserializerUtils.DEFAULT_OBJECT_MAPPER.getTypeFactory().constructType(type));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts an already parsed value, such as the maps and lists of a JSON tree, to the type.
     */
    public static <T> T toObject(Object value, Type type) {
        try {
            return DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(value,
                    DeserializerUtils.DEFAULT_OBJECT_MAPPER.getTypeFactory().constructType(type));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
