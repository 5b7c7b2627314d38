// Stand-in for Facebook's token source kinds (only the one the code names).
package com.facebook;

public enum AccessTokenSource {
	NONE
}
