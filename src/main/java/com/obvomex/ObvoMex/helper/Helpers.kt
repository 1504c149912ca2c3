package com.obvomex.ObvoMex.helper

class Helpers {

    companion object {

        /**
         * This Function Is used to return hashmap containing position of the item in test in the sections list.
         * Will be helpful to divide list with given sections.
         * @param sections is array of Strings/Labels for sections.
         * @param test is array of Strings/Data that will be distributed to labels/sections.
         * @return hashmap that can be used to access section header/position of data using index.
         */
        fun sectionsHelper(sections: List<String>, test: ArrayList<String>): HashMap<Int, Int> {
            val map = HashMap<Int, Int>()
            var curr = 0
            for ((i, s) in test.withIndex()) {
                // Items before the first label map to section 0; after that each item maps to the
                // index of the latest label seen. For test [a, X, b, Y, c] with sections [X, Y]
                // the result is 0,0,0,1,1.
                if (s in sections) {
                    curr = sections.indexOf(s)
                    map[i] = curr
                } else {
                    map[i] = curr
                }
            }
            return map
        }
    }
}
