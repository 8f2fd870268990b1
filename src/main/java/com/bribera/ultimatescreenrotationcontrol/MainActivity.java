/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.bribera.ultimatescreenrotationcontrol;

import android.app.Activity;

public class MainActivity extends Activity{

}
