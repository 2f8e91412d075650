/*
 * Declares an empty class with no fields, constructors or methods beyond those inherited from
 * Object.
 */
package com.welravio.model.Login;

public class LoginMethodModal {
}
