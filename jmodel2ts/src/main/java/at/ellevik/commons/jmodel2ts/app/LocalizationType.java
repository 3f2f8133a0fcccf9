package at.ellevik.commons.jmodel2ts.app;

public enum LocalizationType {
    /**
     * Default, do not create localization metadata
     */
    NONE,

    /**
     * Create localization metadata and decorators for the Angular localize package
     */
    ANGULAR_LOCALIZE
}
