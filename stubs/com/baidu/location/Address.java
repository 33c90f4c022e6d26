// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: fixes come
// from Android's LocationManager and are handed to the registered listeners.
package com.baidu.location;

/**
 * The address parts of a location, from Android's Geocoder where it has them (see LocationClient).
 */
public class Address {
    public final String address;
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String town;
    public final String street;
    public final String streetNumber;
    public final String adcode;

    private Address(Builder builder) {
        this.address = builder.address;
        this.country = builder.country;
        this.countryCode = builder.countryCode;
        this.province = builder.province;
        this.city = builder.city;
        this.cityCode = builder.cityCode;
        this.district = builder.district;
        this.town = builder.town;
        this.street = builder.street;
        this.streetNumber = builder.streetNumber;
        this.adcode = builder.adcode;
    }

    public static class Builder {
        private String address;
        private String country;
        private String countryCode;
        private String province;
        private String city;
        private String cityCode;
        private String district;
        private String town;
        private String street;
        private String streetNumber;
        private String adcode;

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder cityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder town(String town) {
            this.town = town;
            return this;
        }

        public Builder street(String street) {
            this.street = street;
            return this;
        }

        public Builder streetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
            return this;
        }

        public Builder adcode(String adcode) {
            this.adcode = adcode;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
