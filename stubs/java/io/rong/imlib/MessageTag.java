/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). Names the kind of a message content class: the stand-in stores and delivers a content by
 * this name and decodes it with the content class registered under it.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /**
     * The object name, for example "RC:TxtMsg".
     */
    String value();

    /**
     * How the message is kept and counted; the stand-in keeps and counts every message.
     */
    int flag() default 0;
}
