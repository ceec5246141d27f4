package in.renvalio.Yuki.apiv2;

import retrofit.converter.ConversionException;

/**
 * Response data that fails verification. Declared by the verify methods of both RetrofitAdapters
 * (apiv2 and benchmark), which run inside a Converter's fromBody; as a ConversionException it
 * stays checked yet may leave fromBody.
 */
public class VerifyErrorException extends ConversionException {
    private static final long serialVersionUID = 1L;

    public VerifyErrorException(String message) {
        super(message);
    }
}
