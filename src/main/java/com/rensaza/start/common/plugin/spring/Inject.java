/*
 * Groups two field-level marker annotations under one holder; both are retained at runtime so
 * reflection can find them on fields.
 */
package com.rensaza.start.common.plugin.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Inject {

    /**
     * Private, so the holder is never instantiated.
     */
    private Inject() {
        super();
    }

    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface BY_NAME {
    }

    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface BY_TYPE {
    }
}
