// Replacement for ActiveAndroid (not served by any registry here): what ActiveAndroid.initialize
// opens: the database file (an absolute path or a name under the app's databases folder), its
// schema version, the model classes that get a table each and the type serializers.
package com.activeandroid;

import android.content.Context;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Configuration {

    private final Context context;
    private final String databaseName;
    private final int databaseVersion;
    private final List<Class<? extends Model>> modelClasses;
    private final List<Class<? extends TypeSerializer>> typeSerializers;

    private Configuration(Builder builder) {
        context = builder.context;
        databaseName = builder.databaseName;
        databaseVersion = builder.databaseVersion;
        modelClasses = builder.modelClasses;
        typeSerializers = builder.typeSerializers;
    }

    Context getContext() {
        return context;
    }

    String getDatabaseName() {
        return databaseName;
    }

    int getDatabaseVersion() {
        return databaseVersion;
    }

    List<Class<? extends Model>> getModelClasses() {
        return modelClasses;
    }

    List<Class<? extends TypeSerializer>> getTypeSerializers() {
        return typeSerializers;
    }

    public static class Builder {

        private final Context context;
        private String databaseName;
        private int databaseVersion = 1;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();
        private final List<Class<? extends TypeSerializer>> typeSerializers = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        @SafeVarargs
        public final Builder setTypeSerializers(Class<? extends TypeSerializer>... typeSerializers) {
            this.typeSerializers.clear();
            this.typeSerializers.addAll(Arrays.asList(typeSerializers));
            return this;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            this.modelClasses.addAll(Arrays.asList(modelClasses));
            return this;
        }

        /**
         * Unset values are kept as they are: a name never set stays null and an empty model list
         * stays empty. ActiveAndroid's create instead falls back to the manifest's meta-data, to
         * its own default name and to a scan of the app's classes.
         */
        public Configuration create() {
            return new Configuration(this);
        }
    }
}
