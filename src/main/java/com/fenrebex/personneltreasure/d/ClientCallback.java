/*
 * Callback handed the `ClientEntity` that a user picked.
 */
package com.fenrebex.personneltreasure.d;

import com.fenrebex.personneltreasure.bean.crm.ClientEntity;

public interface ClientCallback {

  void onClientSelected(ClientEntity clientEntity);
}
