// Stand-in for the outside library com.github.ikidou FragmentBackHandler, which no registry here
// serves: only the interface that ExplainFragment implements.
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {

    // true when the fragment has handled the back press itself
    boolean onBackPressed();
}
