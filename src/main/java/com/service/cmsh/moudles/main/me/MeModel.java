package com.service.cmsh.moudles.main.me;

import com.service.cmsh.base.BaseModel;

public class MeModel extends BaseModel {
}
