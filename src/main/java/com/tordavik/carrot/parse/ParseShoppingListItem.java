/*
 * Parse object subclass bound to the server class "ShoppingListItem".
 */
package com.tordavik.carrot.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ShoppingListItem")
public class ParseShoppingListItem extends ParseObject {
}
