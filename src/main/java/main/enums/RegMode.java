package main.enums;

/**
 * Which registration path a verified number continues with: a card matched to the number, an
 * existing card with its PIN, a new card, or a new number for the user's card. Passed between
 * screens as a Serializable extra.
 */
public enum RegMode {
    REGISTER_MODE_MATCHED_CARD,
    REGISTER_MODE_EXISTING_CARD,
    REGISTER_MODE_NEW_CARD,
    REGISTER_MODE_NEW_NUMBER
}
