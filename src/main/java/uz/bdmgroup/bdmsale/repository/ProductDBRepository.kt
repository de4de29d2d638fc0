/*
 * Looks up products in the local database through the DAO and fills in their cart fields from the
 * cart list that Prefs keeps. Each lookup first fetches rows, then goes over them and copies
 * count, and for most lookups price and tartib, from any cart item with the same id. The barcode
 * lookup also reads a quantity packed into some barcodes and stores it in Prefs.scannerCount.
 * Lookups that build SQL at run time send it through SimpleSQLiteQuery with bound arguments.
 */
package uz.bdmgroup.bdmsale.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import uz.bdmgroup.bdmsale.model.ProductModel
import uz.bdmgroup.bdmsale.room.ProductDao
import uz.bdmgroup.bdmsale.utils.Prefs

class ProductDBRepository(val dao: ProductDao) {

    suspend fun deleteAll() = dao.deleteAll()

    suspend fun insertAll(items: List<ProductModel>) {
        dao.insertProducts(items)
    }

    suspend fun getAll(): List<ProductModel> {
        return dao.getProducts()
    }

    suspend fun getProductByBarcode(barcode: String): List<ProductModel> {
        var partBarcode = ""
        // Codes of 8 to 13 characters starting with "28" or "29" are looked up by their first 7
        // characters. The DAO rows are then kept only if one of their barcodes equals that key
        // exactly.
        val list = if (barcode.length in 8..13 && (barcode.startsWith("28") || barcode.startsWith("29"))) {
            partBarcode = barcode.substring(0, 7)
            dao.getProductByBarcode(partBarcode).filter {
                it.barcode.any {
                    it == partBarcode
                }
            }
        } else if (barcode.length in 12..13 && barcode.startsWith("25")) {
            // For 12- and 13-character "25" codes the key is the first 12 characters; shorter ones
            // are matched whole below.
            partBarcode = barcode.substring(0, 12)
            dao.getProductByBarcode(partBarcode).filter {
                it.barcode.any { it == partBarcode }
            }
        } else {
            dao.getProductByBarcode(barcode).filter {
                it.barcode.any {
                    it == barcode
                }
            }
        }
        // A "28"/"29" code of 8 to 11 characters uses the 7-character key above but is merged by
        // the plain branch at the end, so it gets no quantity and no tartib. For example,
        // "2912345012345" gives key "2912345" and substring(7, 12) = "01234", which is 1234.0 and
        // becomes 1.234.
        if (barcode.length in 12..13 && (barcode.startsWith("28") || barcode.startsWith("29"))) {
            // weight/quantity encoded in characters 8 to 12 of the barcode; "29" codes carry it in
            // thousandths. Shorter codes carry none.
            val count = barcode.substring(7, 12).toDouble()
            val countRes = if (barcode.startsWith("29"))
                count / 1000
            else
                count
            // Every matching cart line gets the scanned quantity, not its stored count.
            list.forEach { product ->
                for (cartItem in Prefs.getCartList()) {
                    if (cartItem.id == product.id) {
                        product.cartCount = countRes
                        product.tartib = cartItem.tartib
                    }
                }
            }
            // This is written even when the list is empty or no cart item matches.
            Prefs.scannerCount = countRes
        } else if (barcode.length in 12..13 && barcode.startsWith("25")) {
            list.forEach { product ->
                for (cartItem in Prefs.getCartList()) {
                    if (cartItem.id == product.id) {
                        product.cartCount = cartItem.count
                        product.tartib = cartItem.tartib
                    }
                }
            }
        } else {
            // This branch copies only the count and leaves tartib unchanged.
            list.forEach { product ->
                for (cartItem in Prefs.getCartList()) {
                    if (cartItem.id == product.id) {
                        product.cartCount = cartItem.count
                    }
                }
            }
        }
        return list
    }

    suspend fun getProductsByKeyword(keyword: String): List<ProductModel> {
        // The keyword is wrapped in % so that the DAO can match it anywhere. cartPrice is not
        // copied here, unlike the lookups below.
        val list = dao.getProductsByKeyword("%$keyword%")
        list.forEach { product ->
            for (cartItem in Prefs.getCartList()) {
                if (cartItem.id == product.id) {
                    product.cartCount = cartItem.count
                    product.tartib = cartItem.tartib
                }
            }
        }
        return list
    }

    suspend fun getSimilarProductsByCategory(category: String): List<ProductModel> {
        var list = dao.getSimilarProductsByCategory(category)

        list.forEach { product ->
            for (cartItem in Prefs.getCartList()) {
                if (cartItem.id == product.id) {
                    product.cartCount = cartItem.count
                    product.cartPrice = cartItem.price
                    product.tartib = cartItem.tartib
                }
            }
        }
        return list
    }

    suspend fun getProductsByIDS(items: List<String>): List<ProductModel> {
        // Adds one bound ? per id. For three ids the query is "SELECT * FROM products WHERE id IN
        // (?, ?, ?)", and the ids are then bound in order.
        var str = "SELECT * FROM products WHERE id IN ("
        str = run {
            var index = 0
            items.forEach {
                str = if (index != 0) {
                    str.plus(", ?")
                } else {
                    str.plus("?")
                }
                index++
            }
            str
        }
        str = str.plus(")")

        val list = dao.getProductsByQuery(SimpleSQLiteQuery(str, items.toTypedArray()))
        list.forEach { product ->
            for (cartItem in Prefs.getCartList()) {
                if (cartItem.id == product.id) {
                    product.cartCount = cartItem.count
                    product.cartPrice = cartItem.price
                    product.tartib = cartItem.tartib
                }
            }
        }
        return list
    }

    suspend fun getProductsByCodes(items: String): List<ProductModel> {
        val args = ArrayList<String>()
        var str: String = if (items.isNotEmpty()) {
            // A single trailing space turns the search into an exact code match with that space
            // removed. For example, "123 " looks up code = '123', while "123" matches any code
            // containing 123. Empty input returns every product, ordered by code.
            if (items.endsWith(" ")) {
                args.add(items.substring(0, items.length - 1))
                "SELECT * FROM products WHERE ".plus(" code = ?")
            } else {
                args.add(items)
                "SELECT * FROM products WHERE ".plus(" code LIKE '%' || ? || '%' ")
            }
        } else {
            "SELECT * FROM products"
        }
        str = str.plus(" ORDER BY code")
        val list = dao.getProductsByQuery(SimpleSQLiteQuery(str, args.toTypedArray()))
        list.forEach { product ->
            for (item in Prefs.getCartList()) {
                if (item.id == product.id) {
                    product.cartCount = item.count
                    product.cartPrice = item.price
                    product.tartib = item.tartib
                }
            }
        }
        return list
    }

    suspend fun getProductsByWords(items: List<String>): List<ProductModel> {
        val args = ArrayList<String>()
        // A single word that parses as an Int is written into the SQL text itself and matches
        // names containing it or a code equal to it. In this case args stays empty.
        var str: String = if (items.size == 1 && items[0].toIntOrNull() != null) {
            "SELECT * FROM products WHERE ".plus(" name LIKE '%' || '").plus("${items[0]}").plus("' || '%' OR code=${items[0]}")
        } else if (items.isNotEmpty() && items[0].isNotEmpty()) {
            var query = "SELECT * FROM products WHERE "
            var index = 0
            // Every word must appear in the name, because the conditions are joined with AND. For
            // example, ["milk", "1l"] binds both words to two LIKE clauses.
            items.forEach { word ->
                query = if (index != 0) {
                    query.plus(" AND name LIKE '%' || ? ").plus(" || '%'")
                } else {
                    query.plus(" name LIKE '%' || ? ").plus(" || '%'")
                }
                args.add(word)
                index++
            }
            query
        } else {
            "SELECT * FROM products"
        }
        str = str.plus(" ORDER BY name")
        val list = dao.getProductsByQuery(SimpleSQLiteQuery(str, args.toTypedArray()))
        list.forEach { product ->
            for (cartItem in Prefs.getCartList()) {
                if (cartItem.id == product.id) {
                    product.cartCount = cartItem.count
                    product.cartPrice = cartItem.price
                    product.tartib = cartItem.tartib
                }
            }
        }
        return list
    }

    suspend fun getProductsBySubCategoryId(keyword: String, id: String): List<ProductModel> {
        // The keyword gets % wildcards, and the id is passed to the DAO as given.
        val list = dao.getProductsByCategoryAndKeyword("%$keyword%", id)
        list.forEach { product ->
            for (cartItem in Prefs.getCartList()) {
                if (cartItem.id == product.id) {
                    product.cartCount = cartItem.count
                    product.cartPrice = cartItem.price
                    product.tartib = cartItem.tartib
                }
            }
        }
        return list
    }
}
