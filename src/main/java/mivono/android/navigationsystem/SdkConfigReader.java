/*
 * Builds an SdkConfig from the JSON object in the raw config resource, reading the boolean keys
 * onlineMap and lt. Any IOException while opening or parsing discards keys already read and yields
 * a default SdkConfig.
 */
package mivono.android.navigationsystem;

import android.content.res.Resources;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class SdkConfigReader {

    static SdkConfig readConfig(Resources res) {
        try {
            return readInputStream(res.openRawResource(R.raw.config));
        } catch (IOException e) {
            // Ignore opening errors.
        }
        return new SdkConfig();
    }

    private static SdkConfig readInputStream(InputStream input) throws IOException {
        // Decoded as UTF-8; closing the reader in finally also closes the resource stream.
        JsonReader reader = new JsonReader(new InputStreamReader(input, "UTF-8"));
        try {
            return readJson(reader);
        } finally {
            reader.close();
        }
    }

    private static SdkConfig readJson(JsonReader reader) throws IOException {
        SdkConfig config = new SdkConfig();

        reader.beginObject();

        while (reader.hasNext()) {
            final String name = reader.nextName();

            switch (name) {
                case "onlineMap":
                    config.isOnlineSdk = reader.nextBoolean();
                    break;
                case "lt":
                    config.lt = reader.nextBoolean();
                    break;
                // Unknown keys are skipped whole, nested objects or arrays included, so extra
                // entries don't stop parsing.
                default:
                    reader.skipValue();
            }
        }

        reader.endObject();

        return config;
    }
}
