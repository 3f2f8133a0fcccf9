package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.List;

/**
 * Represents a top-level TypeScript declaration (interface, class, enum, type, etc.)
 */
public interface TsDeclaration {
    /**
     * Common view of top-level declarations: classes, enums, functions and comments.
     */
    String getName();
    List<String> getDocumentation();
    boolean isExported();
}
