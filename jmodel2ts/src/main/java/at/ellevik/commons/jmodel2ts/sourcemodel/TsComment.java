package at.ellevik.commons.jmodel2ts.sourcemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a standalone TypeScript comment or directive
 * Used for things like @noinspection directives
 */
public class TsComment implements TsDeclaration {
    private final String text;
    private final List<String> documentation = new ArrayList<>();

    public TsComment(String text) {
        this.text = text;
    }

    @Override
    public String getName() {
        return ""; // Comments don't have names
    }

    @Override
    public List<String> getDocumentation() {
        return documentation;
    }

    @Override
    public boolean isExported() {
        return false; // Comments are never exported
    }

    public String getText() {
        return text;
    }
}
