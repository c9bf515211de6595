/*
 * Holds one role paired with one fun string, as a serializable Lombok bean with generated
 * accessors, equals and hashCode.
 */
package com.service.cmsh.moudles.main.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class OnePermison implements Serializable {
  private static final long serialVersionUID = -6016570848978710222L;
  private String role;
  private String fun;

}
