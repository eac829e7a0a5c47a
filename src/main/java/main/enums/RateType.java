package main.enums;

/**
 * Whether a number's prefix belongs to a mobile or a landline range.
 */
public enum RateType {
    MOBILE,
    LANDLINE
}
