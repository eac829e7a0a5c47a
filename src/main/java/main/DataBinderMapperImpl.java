/*
 * Maps Android data-binding layout resource ids to the binding classes that wrap inflated views,
 * and maps binding variable ids and layout tags back to names and resource ids. A resource id from
 * the R class goes through a static lookup to a small local constant, which selects a switch
 * branch; that branch checks the root view's tag before constructing the binding. Two nested
 * holder classes keep the reverse tables, and collectDependencies returns one further mapper from
 * the base adapters library. Every table is filled in a static initializer and afterwards only
 * read.
 */
package main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.databinding.ActivityIMTUBindingImpl;
import main.databinding.ActivityIMTUDescriptionBindingImpl;
import main.databinding.ActivityPaymentBindingImpl;
import main.databinding.AlertDialogImtuFinishedBindingImpl;
import main.databinding.AutoCompleteSearchContactSuggestionBindingImpl;
import main.databinding.LayoutImtuProductBindingImpl;
import main.databinding.LayoutImtuProductsBindingImpl;
import main.databinding.LayoutImtuProvidersBindingImpl;
import main.databinding.ViewDoubleOperatorBindingImpl;
import main.databinding.ViewHolderDenominationBindingImpl;
import main.databinding.ViewImtuProductGroupBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 11 and none is 0, because a SparseIntArray lookup returns 0 for a
   * missing key and getDataBinder treats 0 as an unknown layout. Adding a layout needs a new
   * constant here, an entry in the static block below, a switch case and a tag entry in
   * InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYIMTU = 1;

  private static final int LAYOUT_ACTIVITYIMTUDESCRIPTION = 2;

  private static final int LAYOUT_ACTIVITYPAYMENT = 3;

  private static final int LAYOUT_ALERTDIALOGIMTUFINISHED = 4;

  private static final int LAYOUT_AUTOCOMPLETESEARCHCONTACTSUGGESTION = 5;

  private static final int LAYOUT_LAYOUTIMTUPRODUCT = 6;

  private static final int LAYOUT_LAYOUTIMTUPRODUCTS = 7;

  private static final int LAYOUT_LAYOUTIMTUPROVIDERS = 8;

  private static final int LAYOUT_VIEWDOUBLEOPERATOR = 9;

  private static final int LAYOUT_VIEWHOLDERDENOMINATION = 10;

  private static final int LAYOUT_VIEWIMTUPRODUCTGROUP = 11;

  /**
   * Translates large, sparse R.layout ids into the compact local ids used by the switch; the
   * capacity matches the eleven entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // Each resource id must appear once, since a second put with the same key would overwrite the
    // earlier local id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.activity_i_m_t_u, LAYOUT_ACTIVITYIMTU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.activity_i_m_t_u_description, LAYOUT_ACTIVITYIMTUDESCRIPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.activity_payment, LAYOUT_ACTIVITYPAYMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.alert_dialog_imtu_finished, LAYOUT_ALERTDIALOGIMTUFINISHED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.auto_complete_search_contact_suggestion, LAYOUT_AUTOCOMPLETESEARCHCONTACTSUGGESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.layout_imtu_product, LAYOUT_LAYOUTIMTUPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.layout_imtu_products, LAYOUT_LAYOUTIMTUPRODUCTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.layout_imtu_providers, LAYOUT_LAYOUTIMTUPROVIDERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.view_double_operator, LAYOUT_VIEWDOUBLEOPERATOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.view_holder_denomination, LAYOUT_VIEWHOLDERDENOMINATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(main.R.layout.view_imtu_product_group, LAYOUT_VIEWIMTUPRODUCTGROUP);
  }

  /**
   * Resolves a single root view: an unknown layoutId falls through to return null, while a known
   * one needs a non-null tag exactly equal to that layout's expected string. For example,
   * R.layout.activity_payment gives local id 3, the tag must be "layout/activity_payment_0", and
   * an ActivityPaymentBindingImpl is built; any other tag throws IllegalArgumentException quoting
   * the received tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // get returns 0 for ids not in the table, so this guard sends layouts it does not know to the
    // null return instead of into the switch.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A tagless root cannot be matched to a binding, so this fails with a RuntimeException
        // rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYIMTU: {
          // equals is called on the literal, so a tag that is not a String simply fails the
          // comparison and reaches the IllegalArgumentException below.
          if ("layout/activity_i_m_t_u_0".equals(tag)) {
            return new ActivityIMTUBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_i_m_t_u is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMTUDESCRIPTION: {
          if ("layout/activity_i_m_t_u_description_0".equals(tag)) {
            return new ActivityIMTUDescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_i_m_t_u_description is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENT: {
          if ("layout/activity_payment_0".equals(tag)) {
            return new ActivityPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTDIALOGIMTUFINISHED: {
          if ("layout/alert_dialog_imtu_finished_0".equals(tag)) {
            return new AlertDialogImtuFinishedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_dialog_imtu_finished is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTOCOMPLETESEARCHCONTACTSUGGESTION: {
          if ("layout/auto_complete_search_contact_suggestion_0".equals(tag)) {
            return new AutoCompleteSearchContactSuggestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for auto_complete_search_contact_suggestion is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMTUPRODUCT: {
          if ("layout/layout_imtu_product_0".equals(tag)) {
            return new LayoutImtuProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_imtu_product is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMTUPRODUCTS: {
          if ("layout/layout_imtu_products_0".equals(tag)) {
            return new LayoutImtuProductsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_imtu_products is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMTUPROVIDERS: {
          if ("layout/layout_imtu_providers_0".equals(tag)) {
            return new LayoutImtuProvidersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_imtu_providers is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDOUBLEOPERATOR: {
          if ("layout/view_double_operator_0".equals(tag)) {
            return new ViewDoubleOperatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_double_operator is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERDENOMINATION: {
          if ("layout/view_holder_denomination_0".equals(tag)) {
            return new ViewHolderDenominationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_holder_denomination is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIMTUPRODUCTGROUP: {
          if ("layout/view_imtu_product_group_0".equals(tag)) {
            return new ViewImtuProductGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_imtu_product_group is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup; every known id either returns a binding
    // or throws above.
    return null;
  }

  /**
   * Multi-root variant: a null or empty array gives null, and for a known layout the first view
   * must carry a tag or a RuntimeException is thrown. No branch here constructs a binding, so the
   * result is null whenever nothing is thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: "layout/view_double_operator_0" returns
   * R.layout.view_double_operator, while a null or unrecognised tag returns 0, the same value used
   * here for unknown layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary guards the unboxing, so a missing key yields 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding id, for example 9 gives "operator1"; SparseArray.get
   * returns null for any id outside 0 to 19.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The single entry is the base adapters library's own DataBinderMapperImpl, returned alongside
   * this mapper so the ids that one handles can be resolved through it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested static class it is initialised on the first access to sKeys, so this table is
   * built only when a name is first requested. Id 0 is "_all" and the other 19 names follow in
   * alphabetical order.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "callback");
      sKeys.put(3, "context");
      sKeys.put(4, "data");
      sKeys.put(5, "denomination");
      sKeys.put(6, "imtua");
      sKeys.put(7, "isSelected");
      sKeys.put(8, "model");
      sKeys.put(9, "operator1");
      sKeys.put(10, "operator2");
      sKeys.put(11, "pin");
      sKeys.put(12, "pos");
      sKeys.put(13, "prodGrp");
      sKeys.put(14, "selectedNumber");
      sKeys.put(15, "share");
      sKeys.put(16, "success");
      sKeys.put(17, "text");
      sKeys.put(18, "title");
      sKeys.put(19, "viewmodel");
    }
  }

  /**
   * Maps each root tag to its R.layout id; the keys are the same literals getDataBinder compares
   * against, so a changed tag must be edited in both places to keep getLayoutId and getDataBinder
   * in agreement.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_i_m_t_u_0", main.R.layout.activity_i_m_t_u);
      sKeys.put("layout/activity_i_m_t_u_description_0", main.R.layout.activity_i_m_t_u_description);
      sKeys.put("layout/activity_payment_0", main.R.layout.activity_payment);
      sKeys.put("layout/alert_dialog_imtu_finished_0", main.R.layout.alert_dialog_imtu_finished);
      sKeys.put("layout/auto_complete_search_contact_suggestion_0", main.R.layout.auto_complete_search_contact_suggestion);
      sKeys.put("layout/layout_imtu_product_0", main.R.layout.layout_imtu_product);
      sKeys.put("layout/layout_imtu_products_0", main.R.layout.layout_imtu_products);
      sKeys.put("layout/layout_imtu_providers_0", main.R.layout.layout_imtu_providers);
      sKeys.put("layout/view_double_operator_0", main.R.layout.view_double_operator);
      sKeys.put("layout/view_holder_denomination_0", main.R.layout.view_holder_denomination);
      sKeys.put("layout/view_imtu_product_group_0", main.R.layout.view_imtu_product_group);
    }
  }
}
