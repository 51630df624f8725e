/*
 * Base type for parsers that turn a JSON string into T.
 */
package com.taldero.common.parser;

/**
 * 泛型T可以在外面用任何值替换
 * 
 */
public abstract class BaseParser<T>
{
    public abstract T parse(String json);
}
