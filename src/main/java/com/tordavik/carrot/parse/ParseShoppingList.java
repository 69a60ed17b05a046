/*
 * Parse object subclass bound to the server class "ShoppingList".
 */
package com.tordavik.carrot.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ShoppingList")
public class ParseShoppingList extends ParseObject {
}
