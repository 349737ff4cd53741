/*
 * Gson wrapper whose JSON "data" array becomes a list of AppResourceData records.
 */
package net.sytador.shopping.common.data;

import java.util.List;

public class AppResourceListData {
	public List<AppResourceData> data;
}
