package main.enums;

/**
 * The kind of the active network connection, as NetworkHelper reports it.
 */
public enum ENetType {
    NONE,
    WIFI,
    MOBILE
}
