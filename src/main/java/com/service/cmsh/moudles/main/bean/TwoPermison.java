/*
 * Pairs a role with one permission string for each of the user, device, fee and personal-info
 * pages, as a serializable Lombok bean.
 */
package com.service.cmsh.moudles.main.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class TwoPermison implements Serializable {
  private static final long serialVersionUID = -7117749061614621038L;
  //用户角色
  private String role;
  //用户页权限
  private String user;
  //设备页权限
  private String dev;
  //收费页权限
  private String fee;
  //个人信息页权限
  private String me;
}
