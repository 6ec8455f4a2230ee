/**
 * Treats every parameter in this package's types as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package sho.jjsh.domain;

import javax.annotation.ParametersAreNonnullByDefault;
