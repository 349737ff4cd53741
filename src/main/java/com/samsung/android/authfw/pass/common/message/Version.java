/*
 * Two-part version made of major and minor values stored as boxed shorts, created through the
 * builder or parsed from JSON and always validated so that neither part is null. Equality, hashing
 * and ordering all compare the major value first and then the minor value.
 */
package com.samsung.android.authfw.pass.common.message;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public final class Version implements Message, Comparable<Version> {
    /**
     * Boxed so that a part missing from the JSON stays null and validate can detect it, where a
     * primitive would silently become 0.
     */
    private final Short major;
    private final Short minor;

    private Version(Builder builder) {
        super();
        this.major = builder.major;
        this.minor = builder.minor;
    }

    public static Builder newBuilder(int major, int minor) {
        return new Builder(major, minor);
    }

    public static Version fromJson(String json) {
        Version instance;

        try {
            instance = com.samsung.android.authfw.pass.common.utils.JsonHelper.fromJson(json, Version.class);

            // Gson returns null for empty input instead of throwing, so this check keeps validate
            // from being called on a null reference.
            Preconditions.checkState(instance != null, "gson.fromJson() return NULL");
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        instance.validate();
        return instance;
    }

    /**
     * Auto-unboxes the value; instances returned by build or fromJson have passed validate, so the
     * value is not null.
     */
    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }

    @Override
    public String toJson() {
        return JsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        if (major == null) {
            throw new IllegalArgumentException("major is NULL");
        }
        if (minor == null) {
            throw new IllegalArgumentException("minor is NULL");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Version)) return false;
        Version version = (Version)o;
        // Two versions are equal only when both parts match, so 1.0 equals 1.0 but not 1.1.
        return version.major.equals(major) && version.minor.equals(minor);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // For version 1.0 the hash is 31*17+1=528, and then 31*528+0=16368.
        result = 31 * result + major.shortValue();
        result = 31 * result + minor.shortValue();
        return result;
    }

    @Override
    public int compareTo(Version other) {
        // Shorts are widened to int before subtracting, so the difference cannot overflow;
        // comparing 2.0 with 1.5 returns 1 from the major values alone.
        int majorDiff = this.major.shortValue() - other.major.shortValue();
        if (majorDiff != 0) {
            return majorDiff;
        }
        return this.minor.shortValue() - other.minor.shortValue();
    }

    @Override
    public String toString() {
        return "Version{" +
                "major=" + major +
                ", minor=" + minor +
                '}';
    }

    public final static class Builder implements Message.Builder {
        private Short major;
        private Short minor;

        private Builder(int major, int minor) {
            super();
            // The narrowing cast keeps only the low 16 bits, so an int outside the short range
            // wraps around; for example, 65537 becomes 1.
            this.major = (short) major;
            this.minor = (short) minor;
        }

        @Override
        public Version build() {
            Version instance = new Version(this);
            instance.validate();
            return instance;
        }
    }
}
