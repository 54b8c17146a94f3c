package com.galdetec.drjing.moudle.doorservice.bean;

import java.io.Serializable;

/**
 * Description: 老师的详细信息
 */
public class TeacherInfo implements  Serializable{


}
