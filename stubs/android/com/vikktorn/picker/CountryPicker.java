// Stand-in for the vikktorn country/state/city picker library (not served by any registry): used as a type only.
package com.vikktorn.picker;

public class CountryPicker {
}
