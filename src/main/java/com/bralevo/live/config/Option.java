package com.bralevo.live.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a config option for the config screen: an HTML description and the tags it is
 * filtered by. ConfigUtils.retrieveMetadata reads it from the option fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Option {

    String description() default "";

    Tag[] tags() default {};
}
