// Replacement for the maker's androidsyntaxhighlighter library (not served): written from
// SyntaxHighlighterActivity's calls.
package com.github.shinchven.androidsyntaxhighlighter

/** A colour style the view can draw code in. */
class HljsStyle(val name: String)
