/*
 * Supplies the offered contact types as a flow of ContactModel values.
 */
package no.callelor.common.model.data

import kotlinx.coroutines.flow.Flow
import no.callelor.common.model.ContactModel

interface DataSource {
    val contact: Flow<ContactModel>
}
