/*
 * Callback told of an employee change; `isRemoved` marks a removal.
 */
package com.fenrebex.personneltreasure.d;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;

/**
 * 添加 人员 后回调
 */
public interface EmployeeChangeListener {

  void updateEmployee(EmployeeEntity employEntity, boolean isRemoved);
}
