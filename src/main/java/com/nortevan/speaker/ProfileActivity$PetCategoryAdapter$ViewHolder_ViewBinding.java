/*
 * Connects a pet-category row's holder to the txtLanguage TextView of the shared row layout: the
 * constructor looks it up by id and assigns it, and unbind releases it.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileActivity$PetCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileActivity.PetCategoryAdapter.ViewHolder target;

  public ProfileActivity$PetCategoryAdapter$ViewHolder_ViewBinding(
      ProfileActivity.PetCategoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row has no txtLanguage view of type TextView, so a
    // layout change that drops this id fails here.
    target.txtLanguage = Utils.findRequiredViewAsType(source, R.id.txtLanguage, "field 'txtLanguage'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity.PetCategoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLanguage = null;
  }
}
