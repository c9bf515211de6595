/*
 * Holds one display row: a title, a right-hand text and that text's colour, all strings, with
 * Lombok-generated accessors and builder.
 */
package com.service.cmsh.moudles.device.clear.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClearWatchDynamicItem {
	private String title;

	private String rightText;

	private String rightTextColor;

}
