// Plain stand-in for the OneStore billing SDK (not served; billing is not rebuilt). The stand-in
// plugin never answers with a response, only with errors.
package com.skplanet.dodo;

public interface IapResponse {
    String getContentToString();
}
