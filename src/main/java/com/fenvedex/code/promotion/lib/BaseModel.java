/*
 * Empty common supertype that lets TaskPerformer.parse return any model.
 */
package com.fenvedex.code.promotion.lib;

public class BaseModel
{
}
